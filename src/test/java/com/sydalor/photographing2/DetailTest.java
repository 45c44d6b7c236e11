/*
 * Tests the detail screen that opens on the first detail of a new type-0 request. Before each test
 * a worker signs in, passes stage 1 with a VIN and opens the first detail. Photos are added
 * through AppDriver.takePhoto, and ok() presses OK and returns the result intent. Its chooseValue
 * extra carries the comment and its chooseUri extra carries the photo URI or "false".
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.activities.ActivityAddDetailPhoto;
import com.sydalor.photographing2.activities.ActivityOpenDopDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Окно детали: фото камерой, число фото, замена фото, комментарий и результат. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * A fresh detail screen is opened for each test by openFirstDetail.
     */
    private ActivityOpenDopDetail detail;

    @Before
    public void openFirstDetail() {
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        detail = AppDriver.go(AppDriver.stage1(AppDriver.newRequest(menu, 0), "XTA21099043576182"));
    }

    /**
     * Requires that OK finishes the screen with RESULT_OK, then returns the intent it set for the
     * caller.
     */
    private Intent ok() {
        detail.findViewById(R.id.llBtnOk).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        return shadowOf(detail).getResultIntent();
    }

    @Test
    public void photoCountReplacePromptThenOkReturnsCommentAndPhoto() throws Exception {
        AppDriver.takePhoto(detail);
        assertEquals("(1)", AppDriver.text(detail, R.id.tvPhotoNumCount));

        // The item allows one photo, so a second press starts no camera screen and shows an error
        // dialog along with a replace prompt.
        detail.findViewById(R.id.llBtnTakePhoto).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("Ошибка добавления фото: У данного элемента списка нельзя создавать больше 1 фото", AppDriver.dialogText());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The error dialog is the last one shown, so the replace prompt is the one before it.
        Dialog prompt = dialogs.get(dialogs.size() - 2);
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btnYes).performClick();
        // Confirming the prompt drops the existing photo, and the counter goes from "(1)" back to
        // "(0)".
        assertEquals("(0)", AppDriver.text(detail, R.id.tvPhotoNumCount));

        AppDriver.takePhoto(detail);
        AppDriver.setText(detail, R.id.etToplivo, "Скол на бампере");
        Intent result = ok();
        assertEquals("Скол на бампере", result.getStringExtra("chooseValue"));
        // chooseUri is parsed as a URI, and the file at its path must be non-empty, so a real
        // image was saved.
        assertTrue(new File(Uri.parse(result.getStringExtra("chooseUri")).getPath()).length() > 0);
    }

    @Test
    public void cancelledCameraAddsNoPhotoAndOkWithoutPhotoReturnsFalse() {
        detail.findViewById(R.id.llBtnTakePhoto).performClick();
        ActivityAddDetailPhoto photo = AppDriver.next(detail, ActivityAddDetailPhoto.class);
        // The camera started by the photo screen reports RESULT_CANCELED, and the photo screen
        // passes that same code on.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
        AppDriver.back(photo);
        assertEquals("(0)", AppDriver.text(detail, R.id.tvPhotoNumCount));

        AppDriver.setText(detail, R.id.etToplivo, "Без фото");
        Intent result = ok();
        // With no photo, the typed comment is not returned: chooseValue falls back to the
        // no-comment text and chooseUri is the string "false".
        assertEquals("Комментарий не указан", result.getStringExtra("chooseValue"));
        assertEquals("false", result.getStringExtra("chooseUri"));
    }

    @Test
    public void okWithPhotoAndEmptyCommentReturnsNoComment() throws Exception {
        AppDriver.takePhoto(detail);
        Intent result = ok();
        assertEquals("Комментарий не указан", result.getStringExtra("chooseValue"));
        assertTrue(result.getStringExtra("chooseUri").startsWith("file://"));
    }
}
