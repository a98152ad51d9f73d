/*
 * Drives the APK update path against a local HttpServer. Each test starts an SDKUpdateRunner with
 * a version and this server's URL, then polls the main looper until the activity is finishing. It
 * then checks that the file in the external cache equals the served bytes and which Range headers
 * arrived. The server serves a seeded 20000-byte array, honours "bytes=N-" with a 206 unless
 * ignoreRange is set, and answers 500 while failures stays positive. Resume cases store
 * downloading_platform_version and write a partial file before starting. The last three tests call
 * Utils helpers directly on files in the temporary folder.
 */
package com.cyvora.zydnt.updateApk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.cyvora.zydnt.PluginTest;
import com.cyvora.zydnt.updateApk.utils.SDKUpdateRunner;
import com.cyvora.zydnt.updateApk.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateTest extends PluginTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fixed seed 7 in serve() gives the same bytes on every run, so a file that matches them
     * proves the download is complete and in order.
     */
    private final byte[] apk = new byte[20000];
    /**
     * Written on the server's dispatcher thread and read on the test thread, hence a concurrent
     * list; a request without a Range header adds null.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Number of requests still to be answered with a 500; getAndDecrement keeps going below zero
     * afterwards, which still counts as no failure.
     */
    private final AtomicInteger failures = new AtomicInteger();
    private volatile boolean ignoreRange;
    private HttpServer server;
    private String url;
    private File file;

    @Before
    public void serve() throws Exception {
        new Random(7).nextBytes(apk);
        // FileProvider caches its roots statically, but Robolectric gives each test a new cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The file awaitInstalled compares; the resume tests write it first so the runner finds a
        // partial download there.
        file = new File(activity.getExternalCacheDir(), "种菜大亨.apk");
        // Port 0 lets the system pick a free port, which url then reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            if (failures.getAndDecrement() > 0) {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(500, -1);
            } else {
                // Removing every non-digit leaves the start offset: "bytes=1976-" gives 1976, and
                // the body is the remaining 20000 - 1976 = 18024 bytes.
                int from = ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                exchange.sendResponseHeaders(ignoreRange ? 200 : 206, apk.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk, from, apk.length - from);
                }
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void download(String version) {
        new SDKUpdateRunner(new GamePopup(activity), version, url).execute();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s and runs due main-looper work each round, so callbacks
        // the runner posts (progress, the dialog, the install) can happen.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(0);
        }
    }

    private void awaitInstalled() throws Exception {
        await(activity::isFinishing);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    private void preferVersion(String version) {
        // commit() writes synchronously, so the value is stored before the runner reads it.
        new GamePopup(activity).preferences.edit().putString("downloading_platform_version", version).commit();
    }

    @Test
    public void freshVersionDownloadsReportsProgressAndStartsTheInstaller() throws Exception {
        download("2.0");
        awaitInstalled();
        assertEquals(Arrays.asList("bytes=0-"), ranges);
        List<String> sent = sent();
        assertTrue(sent.size() > 1);
        assertTrue(sent.stream().allMatch(m -> m.startsWith("SDKManager.DownloadAppProgress(")));
        assertEquals("SDKManager.DownloadAppProgress(100)", sent.get(sent.size() - 1));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().startsWith("content://com.cyvora.zydnt.the.provider/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void sameVersionResumesFrom1024BytesBeforeWhatItHas() throws Exception {
        preferVersion("2.0");
        Files.write(file.toPath(), Arrays.copyOf(apk, 3000));
        download("2.0");
        awaitInstalled();
        // With 3000 bytes on disk the request starts 1024 bytes earlier, at 3000 - 1024 = 1976.
        // The finished file must still equal the array, so the overlap is overwritten, not
        // appended.
        assertEquals(Arrays.asList("bytes=1976-"), ranges);
        assertEquals("SDKManager.DownloadAppProgress(100)", sent().get(sent().size() - 1));
    }

    @Test
    public void serverIgnoringTheRangeGetsTheWholeFileWrittenFromTheStart() throws Exception {
        preferVersion("2.0");
        Files.write(file.toPath(), Arrays.copyOf(apk, 3000));
        ignoreRange = true;
        download("2.0");
        // The server sends a 200 with all 20000 bytes, so the file matches only if writing
        // restarts at offset 0 instead of after the 3000 bytes already there.
        awaitInstalled();
        assertEquals("SDKManager.DownloadAppProgress(100)", sent().get(sent().size() - 1));
    }

    @Test
    public void anotherVersionDropsTheOldFileAndStartsAfresh() throws Exception {
        preferVersion("1.0");
        // The old file is larger than the array, so an exact match proves it was removed rather
        // than resumed or overwritten in place.
        Files.write(file.toPath(), new byte[30000]);
        download("2.0");
        // Checked right after download() returns and before any looper run, so the new version
        // must be stored synchronously.
        assertEquals("2.0", new GamePopup(activity).preferences.getString("downloading_platform_version", ""));
        awaitInstalled();
        assertEquals(Arrays.asList("bytes=0-"), ranges);
    }

    @Test
    public void serverErrorShowsTheDialogAndReconnectDownloadsAgain() throws Exception {
        failures.set(1);
        download("2.0");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新版本失败，请退出重连！", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The dialog alone does not finish the activity; here only a completed download does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstalled();
        // The failed request and the retry both start at offset 0.
        assertEquals(Arrays.asList("bytes=0-", "bytes=0-"), ranges);
    }

    @Test
    public void unZipWritesEntriesInsideTheTargetAndSkipsThoseOutside() throws Exception {
        File zip = tmp.newFile("update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Covers a plain file, a directory entry with a file, a file whose parent folders have
            // no entry, an empty folder, and a name that climbs out of the target into the
            // temporary root.
            for (String name : new String[] {"a.txt", "dir/", "dir/b.txt", "x/y/c.txt", "e/f/", "../evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File target = tmp.newFolder("out");
        Utils.unZip(zip, target.getPath());
        assertEquals("a.txt", Files.readString(new File(target, "a.txt").toPath()));
        assertEquals("dir/b.txt", Files.readString(new File(target, "dir/b.txt").toPath()));
        assertEquals("x/y/c.txt", Files.readString(new File(target, "x/y/c.txt").toPath()));
        assertTrue(new File(target, "e/f").isDirectory());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void copyFileCopiesAndEmptyDirDeletesFilesInNestedFolders() throws Exception {
        File dir = tmp.newFolder("res");
        File nested = new File(dir, "a/b");
        assertTrue(nested.mkdirs());
        File top = new File(dir, "top.bin"), deep = new File(nested, "deep.bin");
        Files.write(top.toPath(), apk);
        Utils.copyFile(top, deep);
        assertArrayEquals(apk, Files.readAllBytes(deep.toPath()));
        // Files at every depth are deleted, while dir itself stays.
        Utils.emptyDir(dir);
        assertFalse(top.exists());
        assertFalse(deep.exists());
        assertTrue(dir.exists());
    }

    @Test
    public void deviceHelpersFindResourcesTheNetworkAndParseXml() throws Exception {
        assertEquals(R.layout.layout_splash, Utils.findResId(activity, "layout", "layout_splash"));
        // The test expects, from Robolectric's default connectivity, a network to be available but
        // no Wi-Fi.
        assertTrue(Utils.isNetworkAvailable(activity));
        assertFalse(Utils.isWifiAvailable(activity));
        // The XML has no whitespace, so the root's first child is the apk element rather than a
        // text node.
        assertEquals("apk", Utils.toDocument("<update><apk/></update>").getDocumentElement().getFirstChild().getNodeName());
    }
}
