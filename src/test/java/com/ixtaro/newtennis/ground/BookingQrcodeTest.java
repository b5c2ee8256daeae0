/*
 * Opens the QR screen with one booking's extras and checks the venue, time, date and code texts.
 * It then reads the shown bitmap back with ZXing to prove that the code holds the booking's uuid,
 * and checks that the cancel button closes the screen.
 */
package com.ixtaro.newtennis.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.ground.GroundShowQrcodeActivity;

import org.junit.Test;

/** Job: show a booking's QR code (GroundShowQrcodeActivity, opened from the order's page). */
public class BookingQrcodeTest extends ScreenTest {

    @Test
    public void showsTheBookingAndAReadableCodeOfItsUuid() throws Exception {
        // The end time is the start plus 3600 seconds, so the slot spans one hour.
        GroundShowQrcodeActivity screen = open(GroundShowQrcodeActivity.class, new Intent()
                .putExtra("stadiumName", "东园网球中心").putExtra("starTime", FindCourtTest.DAY)
                .putExtra("endTime", String.valueOf(Long.parseLong(FindCourtTest.DAY) + 3600))
                .putExtra("fieldName", "1号场").putExtra("uuid", "uu-42").putExtra("code", "8866"));
        assertEquals("二维码", text(screen, R.id.tb_ctv));
        assertEquals("东园网球中心", text(screen, R.id.stadiumNameTV));
        // The hours are matched by pattern, not by value, because they shift with the time zone
        // while DAY's date does not.
        assertTrue(text(screen, R.id.fieldTV).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d  1号场"));
        assertTrue(text(screen, R.id.dateTV).startsWith("11月15日  "));
        assertEquals("券码：8866", text(screen, R.id.codeTV));

        // The pixels are copied row by row, with the width as stride, into the ARGB array that
        // RGBLuminanceSource takes; decode throws if it finds no code.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcodeIV)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://www.tennis-app.example/?uuid=uu-42", read);

        click(screen, R.id.cancelBtn);
        assertTrue(screen.isFinishing());
    }
}
