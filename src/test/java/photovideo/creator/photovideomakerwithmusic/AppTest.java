/*
 * Robolectric tests that drive the real screens and the service together through MyApplication's
 * shared selection. select writes a solid-colour picture to the cache folder and adds it to that
 * list, so a screen started afterwards shows it; the picker test instead feeds file URIs back and
 * checks the copies. The video test runs VideoService on its worker thread, waits for the share
 * screen, then decodes frames of the written file.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.*;
import android.widget.*;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.ArrayList;

import photovideo.creator.photovideomakerwithmusic.FFmpegLib.FileUti;
import photovideo.creator.photovideomakerwithmusic.activity_screens.*;
import photovideo.creator.photovideomakerwithmusic.adapters.Adapter_ImageEdit;
import photovideo.creator.photovideomakerwithmusic.editingimage.Utils_Data;
import photovideo.creator.photovideomakerwithmusic.model.Model_Image;
import photovideo.creator.photovideomakerwithmusic.services.VideoService;
import photovideo.creator.photovideomakerwithmusic.utils_files.MyApplication;
import photovideo.creator.photovideomakerwithmusic.videoutils.OnProgressReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * This is the app's own selection list, not a copy, so changes made here and in the screens
     * meet.
     */
    private final ArrayList<Model_Image> images = MyApplication.getInstance().getSelectedImages();

    @Test
    public void pickedPicturesAreCopiedInOrderAndCancelClosesTheScreen() throws Exception {
        Activity_EditVideo activity = start(Activity_EditVideo.class, null);
        // With nothing selected the screen starts the picker at once.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Two source files, 40 and 20 pixels wide so their copies can be told apart, sent as file
        // URIs the content resolver can open.
        ClipData clipData = ClipData.newRawUri("", Uri.parse("file://" + select("a", 40, 0).imagePath));
        clipData.addItem(new ClipData.Item(Uri.parse("file://" + select("b", 20, 0).imagePath)));
        // Drops the entries select added, so only the copies the screen makes remain.
        images.clear();
        Intent result = new Intent();
        result.setClipData(clipData);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // Lets the list lay out its rows before they are counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(FileUti.APP_DIRECTORY, new File(images.get(0).imagePath).getParentFile());
        assertEquals(40, BitmapFactory.decodeFile(images.get(0).imagePath).getWidth());
        assertEquals(20, BitmapFactory.decodeFile(images.get(1).imagePath).getWidth());
        assertEquals(1, images.get(1).img_Count);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_images)).getChildCount());

        images.clear();
        activity = start(Activity_EditVideo.class, null);
        // A cancel with nothing selected closes the new screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsAreRemovedDraggedAndTurnedAndRemovingTheLastPicksAgain() throws Exception {
        // Three 40x260 pictures; once b, at row 1, is removed, the rows are a and c.
        Model_Image a = select("a", 40, 0), b = select("b", 40, 0), c = select("c", 40, 0);
        Activity_EditVideo activity = start(Activity_EditVideo.class, null);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_images);
        row(rv, 1).findViewById(R.id.iv_removeimage).performClick();
        assertEquals(0, b.img_Count);
        assertEquals(0, ((Adapter_ImageEdit) rv.getAdapter()).min_pos);

        // Lets the removal settle before the row width is read.
        shadowOf(getMainLooper()).idle();
        int width = row(rv, 0).getWidth();
        // ItemTouchHelper measures a drag from the last down event, so the down comes before
        // startDrag.
        touch(rv, MotionEvent.ACTION_DOWN, width / 2);
        ((ItemTouchHelper) rv.getItemDecorationAt(0)).startDrag(rv.findViewHolderForAdapterPosition(0));
        touch(rv, MotionEvent.ACTION_MOVE, width);
        // Row 0 moves from half a width to just under two widths, about one row to the right,
        // which swaps it past its neighbour.
        touch(rv, MotionEvent.ACTION_MOVE, width * 2 - 5);
        touch(rv, MotionEvent.ACTION_UP, width * 2 - 5);
        assertEquals(c, images.get(0));
        assertEquals(a, images.get(1));

        // Runs the drop animation and the rebind from clearView, so row 1 now shows a.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(rv, 1).findViewById(R.id.iv_editImage).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        assertEquals(a.imagePath, edit.intent.getStringExtra(Utils_Data.editedImg));
        Activity_PicEdit picEdit = start(Activity_PicEdit.class, edit.intent);
        picEdit.findViewById(R.id.btn_rotate).performClick();
        picEdit.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picEdit).getResultCode());
        Intent result = shadowOf(picEdit).getResultIntent();
        String path = result.getStringExtra(Utils_Data.editedImg);
        // a is 40x260, and one turn makes it 260 wide.
        assertEquals(260, BitmapFactory.decodeFile(path).getWidth());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertEquals(path, a.imagePath);

        // Removing both remaining rows empties the selection, and the last removal is expected to
        // open the picker again.
        row(rv, 1).findViewById(R.id.iv_removeimage).performClick();
        shadowOf(getMainLooper()).idle();
        row(rv, 0).findViewById(R.id.iv_removeimage).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void framedPicturesAreEncodedInOrderWhileTheScreensShowAndShareTheVideoAndNoFrameIsDeleted() throws Exception {
        // select makes 100x200 red, 190x110 green and 280x20 blue pictures.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++)
            select("p" + i, 100 + 90 * i, colors[i]);
        Activity_EditVideo editVideo = start(Activity_EditVideo.class, null);
        RecyclerView frames = (RecyclerView) editVideo.findViewById(R.id.rv_frames);
        // Row 3 of the frame list picks that frame; row 0, used at the end, picks none.
        row(frames, 3).performClick();
        assertEquals(R.drawable.frm3, editVideo.getFrame());
        editVideo.findViewById(R.id.btn_create).performClick();

        Activity_VideoCreate activity = start(Activity_VideoCreate.class, shadowOf(editVideo).getNextStartedActivity());
        OnProgressReceiver receiver = MyApplication.getInstance().getOnProgressReceiver();
        TextView text = (TextView) activity.findViewById(R.id.txtProgress);
        AnimatedCircleLoadingView circle = (AnimatedCircleLoadingView) activity.findViewById(R.id.circle_loading_view);
        // The expected texts fit preparing filling the first quarter and encoding the rest,
        // truncated: 50 gives 12, and 25 + 37 gives 62.
        receiver.onImageProgressFrameUpdate(50);
        assertEquals("Preparing Video 12%", text.getText().toString());
        assertEquals(12, circle.getPercent());
        receiver.onVideoProgressFrameUpdate(50);
        assertEquals("Creating Video 62%", text.getText().toString());
        // Back is ignored while the video is made.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Built from the intent that create started; startCommand launches the worker thread.
        Robolectric.buildService(VideoService.class, shadowOf(editVideo).getNextStartedService()).create().startCommand(0, 1);
        // Polls up to 1200 times at 50 ms, one minute in all, until the share screen is started.
        for (int i = 0; i < 1200 && shadowOf(activity).peekNextStartedActivity() == null; i++)
            Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
        assertEquals("Creating Video 100%", text.getText().toString());

        Intent share = shadowOf(activity).getNextStartedActivity();
        File video = new File(share.getStringExtra("videoPath"));
        for (int i = 0; i < 3; i++) {
            // Frames 5, 15 and 25 fall mid-run for pictures 0, 1 and 2.
            Picture picture = FrameGrab.getFrameFromFile(video, i * 10 + 5);
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
            // On row 120, column 10 must show the frame's colour and column 200 the picture's.
            assertNear(Color.rgb(229, 110, 0), rgb, 10);
            assertNear(colors[i], rgb, 200);
        }

        ShareActivity shareActivity = start(ShareActivity.class, share);
        assertEquals(video.getPath(), shadowOf((VideoView) shareActivity.findViewById(R.id.video_view)).getVideoPath());
        shareActivity.findViewById(R.id.btn_share).performClick();
        // The chooser intent carries the send intent as EXTRA_INTENT.
        Intent send = shadowOf(shareActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals("content://photovideo.creator.photovideomakerwithmusic.provider/files/videos/" + video.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        row(frames, 0).performClick();
        assertEquals(-1, editVideo.getFrame());
        editVideo.findViewById(R.id.btn_create).performClick();
        // With no frame chosen, create deletes the frame picture.
        assertFalse(FileUti.frameFile.exists());
    }

    /**
     * setup runs the activity through create, start and resume to a visible screen.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // A picture of width x (300 - width), selected.
    private Model_Image select(String name, int width, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 300 - width, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Model_Image image = new Model_Image();
        // The cache folder keeps these sources apart from the copies the screen makes in the files
        // folder.
        image.imagePath = MyApplication.getInstance().getCacheDir() + "/" + name + ".png";
        image.img_Count = 1;
        FileOutputStream out = new FileOutputStream(image.imagePath);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        images.add(image);
        return image;
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(RecyclerView rv, int action, float x) {
        // Each event sits at height 10 with times 0; only x changes between calls.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private static void assertNear(int expected, Picture rgb, int x) {
        byte[] data = rgb.getPlaneData(0);
        // Picks row 120, column x of the packed plane, which has 3 bytes per pixel.
        int i = 3 * (120 * rgb.getWidth() + x);
        // Each stored byte plus 128 is read as the 0-255 channel, and the summed channel
        // difference must stay under 90.
        assertTrue(Math.abs(Color.red(expected) - data[i] - 128) + Math.abs(Color.green(expected) - data[i + 1] - 128)
                + Math.abs(Color.blue(expected) - data[i + 2] - 128) < 90);
    }
}
