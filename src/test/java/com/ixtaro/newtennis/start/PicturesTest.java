/*
 * Opens a two-picture gallery through StringUtils.showImg from a plain activity, at index 1. It
 * then opens the started CusZoomActivity and checks that it shows that page as a PhotoView. After
 * paging away and back, it taps download and waits for a toast naming a saved .jpg file, whose
 * bytes must equal those written for the second picture.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bm.library.PhotoView;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.CusZoomActivity;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Pictures (StringUtils.showImg, from venue, note and comment pictures) in CusZoomActivity. */
public class PicturesTest extends ScreenTest {

    @Test
    public void picturesOpenAtTheTappedOnePageAndTheShownOneDownloads() throws Exception {
        // These bytes are written into the test folder's root as p2.png, and the saved download
        // must match them exactly.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(folder.getRoot(), "p2.png").toPath(), png);
        Activity venue = Robolectric.setupActivity(Activity.class);
        StringUtils.showImg(venue, new ArrayList<>(Arrays.asList(new ShowImgBean(server.url() + "/files/p1.png"),
                new ShowImgBean(server.url() + "/files/p2.png"))), 1);
        Intent preview = shadowOf(venue).getNextStartedActivity();
        assertEquals(CusZoomActivity.class.getName(), preview.getComponent().getClassName());

        CusZoomActivity zoom = open(CusZoomActivity.class, preview);
        assertEquals(1, zoom.getViewPager().getCurrentItem());
        assertTrue(zoom.getFragments().get(1).getView() instanceof PhotoView);
        // Paging to 0 and back to 1 before downloading checks that the save follows the page now
        // shown.
        zoom.getViewPager().setCurrentItem(0);
        idle();
        zoom.getViewPager().setCurrentItem(1);
        idle();
        click(zoom, R.id.downloadIV);
        waitUntil(() -> lastToast() != null && lastToast().endsWith(".jpg"));
        File saved = new File(lastToast());
        // The toast holds the saved file's path. Its name starts with d and ends in .jpg, while
        // the bytes are copied unchanged.
        assertTrue(saved.getName().startsWith("d"));
        assertEquals(Arrays.toString(png), Arrays.toString(Files.readAllBytes(saved.toPath())));
    }
}
