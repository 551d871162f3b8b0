/*
 * Each test loads a view "1" holding the block under test, shows it and drives it the way the app
 * does. Dictionary changes go through notifyKeyChanged, scripts through handleViewEvent, and the
 * blocks also get touch and click events. Database changes reach the blocks through setDirty on a
 * query manager. Image tests use temporary PNG files and local SQLite sources, and poll the main
 * looper while background loading finishes. Child blocks named by selector settings and by the
 * master/detail block are declared at top level beside the view.
 */
package org.belvomex.undpapp.controllers.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.R;
import org.belvomex.undpapp.datasource.DataSourceState;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Template;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Selector, slider, image and master/detail blocks on a shown view. */
@RunWith(RobolectricTestRunner.class)
public class BlockControllersTest {

	@Test
	public void selectorShowsTheMatchingChildOrTheDefaultAndUnbindsItsRow() {
		// The selector expands matchExpression and shows the child whose matchValue equals the
		// result; any other result shows defaultBlock 23.
		TestApp.load("<view id='1'><block id='20' type='selector' matchExpression='[[dict:mode]]' defaultBlock='23'>"
				+ "<setting matchValue='a' block='21'/><setting matchValue='b' block='22'/></block></view>"
				+ "<block id='21' type='sliderV2'/><block id='22' type='sliderV2'/><block id='23' type='sliderV2'/>"
				+ "<dataSource id='1' name='db' type='local'><primaryTable name='items'><field name='title'/></primaryTable></dataSource>");
		AppResource.getLocalDataSources().get(0).getDatabase().executeSQL("INSERT INTO items VALUES ('Apple'), ('Beet')");
		DictMgr.getInstance().setDictValue("mode", "a");
		AppViewControllerActivity activity = TestApp.show("1");
		ViewGroup selector = activity.findViewById(20);
		assertEquals(View.VISIBLE, selector.findViewById(21).getVisibility());
		// On the key change the match is evaluated again: 21 is hidden with GONE, not removed, and
		// 22 is shown.
		activity.notifyKeyChanged("mode", "b");
		assertEquals(View.GONE, selector.findViewById(21).getVisibility());
		assertEquals(View.VISIBLE, selector.findViewById(22).getVisibility());
		// "c" matches no setting, so the default 23 is shown.
		activity.notifyKeyChanged("mode", "c");
		assertEquals(View.GONE, selector.findViewById(22).getVisibility());
		assertEquals(View.VISIBLE, selector.findViewById(23).getVisibility());

		// The selector is given a state that puts the items cursor at row index 1, which is Beet.
		// Switching children must drop that binding, so the template reads row 0, Apple, again.
		DataSourceState state = new DataSourceState();
		state.addCursorIndex(1, AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("/db/items")));
		activity.getControllerForBlock("20").setDataSourceState(state);
		activity.notifyKeyChanged("mode", "a");
		assertEquals("Apple", Template.expand("[[nds:/db/items/title]]"));
	}

	@Test
	public void sliderDragWritesTheValueAndRunsDragSlider() {
		// The slider's value is read from dict start; a drag writes the slider value to dict pos
		// and then runs the dragSlider event.
		TestApp.load("<view id='1'><block id='30' type='sliderV2' maximumValue='100' value='[[dict:start]]' sliderValueVariable='pos' backgroundColor='#FF0000'>"
				+ "<event name='dragSlider'><script type='alert' prompt='at [[dict:pos]]'/></event></block></view>");
		DictMgr.getInstance().setDictValue("start", "40");
		AppViewControllerActivity activity = TestApp.show("1");
		assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(30).getBackground()).getColor());
		// The SeekBar is the first child of the block's first child.
		SeekBar bar = (SeekBar) ((ViewGroup) ((ViewGroup) activity.findViewById(30)).getChildAt(0)).getChildAt(0);
		assertEquals(40, bar.getProgress());
		// x far past either end drives the value to 100 or 0, whatever the bar's width.
		for (float x : new float[] { 10000, -10000 }) {
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
				long now = SystemClock.uptimeMillis();
				// DOWN is sent at x=1, inside the bar, so the touch is taken before the MOVE and
				// UP at the extreme x.
				bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 1 : x, 5, 0));
			}
			String value = x > 0 ? "100" : "0";
			assertEquals(value, DictMgr.getInstance().getDictValueForKey("pos"));
			// The alert already shows the new value, so the dictionary is written before
			// dragSlider runs.
			assertEquals("at " + value, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// A later change of the source key moves the bar to 70 without a drag.
		activity.notifyKeyChanged("start", "70");
		assertEquals(70, bar.getProgress());
	}

	@Test
	public void imageBlockShowsBundledLoadedAndStoredImagesAndClearsOnEmptySource() throws Exception {
		// A fixed seed gives the same noisy image on every run, and the 40x30 size lets width and
		// height be told apart.
		BufferedImage noise = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				noise.setRGB(x, y, random.nextInt());
		File file = File.createTempFile("img", ".png");
		file.deleteOnExit();
		ImageIO.write(noise, "png", file);
		// Both image block versions must pass the same checks.
		for (String type : new String[] { "imageV4.20", "imageV4.01" }) {
			Database db = new Database(AppResource.getDocumentsAppPathForFile(type + ".db"));
			db.open();
			db.executeSQL("CREATE TABLE pics (data)");
			TestApp.load("<dataSource id='2' name='db' type='local' file='" + type + ".db'><primaryTable name='pics'><field name='data'/></primaryTable></dataSource>"
					+ "<view id='1'><block id='10' type='" + type + "' imageSource='[[dict:img]][[nds:/db/pics/data]]' caption='[[dict:cap]]'/></view>");
			DictMgr.getInstance().setDictValue("img", "undp1_ss.jpeg");
			DictMgr.getInstance().setDictValue("cap", "One");
			AppViewControllerActivity activity = TestApp.show("1");
			BlockViewController controller = activity.getControllerForBlock("10");
			ViewGroup layout = activity.findViewById(10);
			ImageView image = (ImageView) layout.getChildAt(0);
			// A bundled file name is shown from the app's drawable resources, without any
			// background load.
			assertEquals(R.drawable.mf_29713_1135157, shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals("One", ((TextView) layout.getChildAt(1)).getText().toString());

			Drawable bundled = image.getDrawable();
			activity.notifyKeyChanged("img", file.getPath());
			// Loading a file path is asynchronous. The loop sleeps and idles the main looper until
			// the drawable changes, for at most 500 rounds of 10 ms.
			for (int i = 0; i < 500 && image.getDrawable() == bundled; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			Bitmap loaded = controller.getCurrentImage();
			assertEquals(40, loaded.getWidth());
			assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri("file://" + file.getPath(),
					ImageLoader.getInstance().getMemoryCache()).isEmpty());

			ContentValues row = new ContentValues();
			// The row holds the PNG's bytes as Base64 text with no line breaks.
			row.put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
			db.executeInsert("pics", row);
			DictMgr.getInstance().setDictValue("img", "");
			AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("db/pics")).setDirty();
			// With img empty the source is only the column. After setDirty the query rereads the
			// table, and getCurrentImage returns a new bitmap decoded from the row, 30 pixels
			// high.
			Bitmap stored = controller.getCurrentImage();
			assertNotSame(loaded, stored);
			assertEquals(30, stored.getHeight());

			db.executeSQL("DELETE FROM pics");
			activity.notifyKeyChanged("img", "");
			// An empty img alone does not clear the image while the query still holds the old row.
			assertNotNull(image.getDrawable());
			AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("db/pics")).setDirty();
			// Only after setDirty reveals the emptied table does the drawable become null.
			assertNull(image.getDrawable());
			assertNull(controller.getCurrentImage());
		}
	}

	@Test
	public void tapOnAnImageBlockRunsItsTapEvent() {
		for (String type : new String[] { "imageV4.20", "imageV4.01" }) {
			TestApp.load("<view id='1'><block id='10' type='" + type + "'><event name='tap'>"
					+ "<script type='dict_add' key='tap' value='" + type + "'/></event></block></view>");
			// performClick on the block view runs its tap event synchronously, for both versions.
			TestApp.show("1").findViewById(10).performClick();
			assertEquals(type, DictMgr.getInstance().getDictValueForKey("tap"));
		}
	}

	@Test
	public void image420LoadsAUrlAgainAfterABundledImage() throws Exception {
		File file = File.createTempFile("img", ".png");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		TestApp.load("<view id='1'><block id='10' type='imageV4.20' imageSource='[[dict:img]]'/></view>");
		DictMgr.getInstance().setDictValue("img", file.getPath());
		AppViewControllerActivity activity = TestApp.show("1");
		BlockViewController controller = activity.getControllerForBlock("10");
		// The first load is asynchronous, so the test waits for the 40-pixel file image.
		assertEquals(40, awaitWidth(controller, 40));
		activity.notifyKeyChanged("img", "undp1_ss.jpeg");
		// The bundled image is set synchronously and is 64 pixels wide, so no wait is needed.
		assertEquals(64, controller.getCurrentImage().getWidth());
		activity.notifyKeyChanged("img", file.getPath());
		// Setting the same path again after a bundled image must start a new load rather than be
		// skipped as unchanged.
		assertEquals(40, awaitWidth(controller, 40));
	}

	private static int awaitWidth(BlockViewController controller, int width) throws InterruptedException {
		// Waits at most about 5 seconds. It then returns whatever width is current, so a timeout
		// shows up as a failed equality, or as an exception when no image ever arrived.
		for (int i = 0; i < 500 && (controller.getCurrentImage() == null || controller.getCurrentImage().getWidth() != width); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return controller.getCurrentImage().getWidth();
	}

	@Test
	public void toggleMasterHidesThenShowsTheMaster() {
		TestApp.load("<view id='1'><block id='40' type='masterDetail' masterBlock='41' detailBlock='42'/>"
				+ "<event name='t'><script type='toggle_master_block_visibility' block='40'/></event></view>"
				+ "<block id='41' type='sliderV2'/><block id='42' type='sliderV2'/>");
		AppViewControllerActivity activity = TestApp.show("1");
		ViewGroup layout = activity.findViewById(40);
		View master = layout.getChildAt(0);
		// The master is the block's first child and carries its controller as tag.
		assertEquals(activity.getControllerForBlock("41"), master.getTag());
		activity.handleViewEvent("t");
		// The first toggle hides the master and leaves the detail shown; the second toggle
		// restores the master.
		assertEquals(View.GONE, master.getVisibility());
		assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
		activity.handleViewEvent("t");
		assertEquals(View.VISIBLE, master.getVisibility());
	}

	@Test
	public void busyIndicatorShowsOverTheBlockWhileItsRequestRuns() throws Exception {
		// With a backlog of 1 and no accept call, the request connects but receives nothing, so
		// the busy indicator stays shown while it is checked.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		TestApp.load("<view id='1'><block id='60' type='remoteQuery' showBusyIndicator='yes' url='http://127.0.0.1:"
				+ silent.getLocalPort() + "/'><event name='noResponse'><script type='dict_add' key='rq' value='done'/></event></block></view>");
		DictMgr.getInstance().removeDictValueForKey("rq");
		ViewGroup layout = TestApp.show("1").findViewById(60);
		View busy = layout.getChildAt(0);
		assertTrue(busy instanceof ProgressBar);
		assertEquals(View.VISIBLE, busy.getVisibility());
		// Closing the socket ends the held request without a response, which the block reports as
		// its noResponse event.
		silent.close();
		for (int i = 0; i < 500 && DictMgr.getInstance().getDictValueForKey("rq") == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// The indicator is hidden with GONE once the request ends, not removed.
		assertEquals(View.GONE, busy.getVisibility());
	}
}
