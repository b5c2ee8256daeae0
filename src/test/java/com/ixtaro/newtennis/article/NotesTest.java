package com.ixtaro.newtennis.article;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.ixtaro.newtennis.ScreenTest;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;


import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Base of the notes and flea-market tests: fresh shared state, rows of lists and texts of views.
 */
abstract class NotesTest extends ScreenTest {



    /** The view of the row at position, after laying the screen out. */
    protected View row(RecyclerView list, int position) {
        idle();
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected View row(AbsListView list, int position) {
        idle();
        layout(list.getRootView());
        return list.getChildAt(position);
    }


    /** A photo on the device, as the image picker hands it back. */
    protected Intent picked(String... names) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : names) {
            File file = folder.newFile(name);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            items.add(item);
        }
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
    }
}
