/*
 * Checks the paper-download path. A local HTTP server on an ephemeral port serves a zip built from
 * the bundled History2020 paper. The tests run FileDownloadTask directly and also through the
 * test-list download prompt. The download runs off the main thread, so waitFor polls for the
 * result while idling the main looper. The checks cover the failure and success toasts, the
 * unpacked files, removal of the temporary file, and that every year the zip held stops asking to
 * download.
 */
package com.gallaren.services.prelimsguru;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Created fresh before each test and stopped after it. The port changes every run, so URLs are
     * built from its address.
     */
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        Screens.reset();
        byte[] zip = papersZip();
        // Port 0 lets the system choose a free port. The backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served. Any other path gets HttpServer's default 404, which the tests
        // use to force a failed download.
        server.createContext("/files/pgtp/oldTestSeries.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            OutputStream out = exchange.getResponseBody();
            out.write(zip);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    private String papersUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/pgtp/oldTestSeries.zip";
    }

    /** Old-series papers as the server zips them: a folder per subject and year. */
    private static byte[] papersZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        byte[] buffer = new byte[4096];
        // Each folder gets a directory entry first and then three files with the same names as the
        // bundled assets.
        for (String folder : new String[] {"History2018/", "History/"}) {
            zip.putNextEntry(new ZipEntry(folder));
            for (String name : new String[] {"Test 1", "Test 1-AnswerKey", "Test 1-Syllabus"}) {
                zip.putNextEntry(new ZipEntry(folder + name));
                InputStream in = RuntimeEnvironment.getApplication().getAssets().open("History2020/" + name);
                // Copies the asset in 4 KB chunks until read returns −1.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    zip.write(buffer, 0, n);
                }
                in.close();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Runs the main looper until the download thread's result has arrived. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up after 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("download did not finish", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Results are posted to the main looper, which does not run by itself in Robolectric,
            // so each poll idles it.
            Screens.idle();
        }
    }

    @Test
    public void fileDownloadTaskUnzipsTheServedPapers() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String dir = launch.getFilesDir() + "/testPapers/";
        new File(dir).mkdirs();
        // Renaming the path makes the server answer 404, so the first run must fail with no
        // finished toast.
        new FileDownloadTask(launch).execute(papersUrl().replace("oldTestSeries", "newTestSeries"), dir, "tempFile");
        waitFor(() -> ShadowToast.showedToast("Download failed."));
        assertFalse(ShadowToast.showedToast("Download finished."));
        new FileDownloadTask(launch).execute(papersUrl(), dir, "tempFile");
        waitFor(() -> ShadowToast.showedToast("Download finished."));
        assertTrue(ShadowToast.showedToast("File download started."));
        // Success means files are unpacked into their subject folders.
        assertTrue(new File(dir + "History/Test 1-AnswerKey").isFile());
        assertEquals(launch.readTextFile(launch, "History2020/Test 1"),
                launch.readTextFile(launch, "History2018/Test 1"));
        // The downloaded archive is removed after unpacking.
        assertFalse(new File(dir + "tempFile").exists());
    }

    @Test
    public void testListDownloadFillsTheYearsItWasMissing() throws Exception {
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        MaterialSpinner years = list.findViewById(R.id.yearMaterialSpinner);
        // Picking a year whose papers are not present opens the download prompt.
        Screens.pick(years, "2018 Test Series");
        // The app's own address can't be had here: the download fails and says so.
        LinearLayout progress = list.findViewById(R.id.progressBarContainer);
        // Accepts the prompt, then waits until the progress container is hidden.
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        // The negative button dismisses the prompt that comes back after the failure.
        Screens.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The same prompt, pointed at the local server in place of the hidden address.
        TestListFragment fragment = (TestListFragment) list.getSupportFragmentManager().findFragmentByTag("TEST_LIST_FRAGMENT");
        // The arguments are the folder key, the source URL, the target folder, the temporary file
        // name and the progress view to show and hide.
        fragment.showDownloadConfirmation(list, fragment, "History2018", papersUrl(),
                list.getFilesDir() + "/testPapers/", "temp", progress);
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("Download Started"));
        assertEquals("Download finished.", ShadowToast.getTextOfLatestToast());
        ListView tests = list.findViewById(R.id.listViewForSubjectDetail);
        assertEquals(View.VISIBLE, tests.getVisibility());
        // Once unpacked, the 2018 list shows its papers at once.
        assertEquals("Test 1", tests.getAdapter().getItem(0));

        // The 2017 series came in the same zip; neither year asks again.
        Dialog prompt = ShadowDialog.getLatestDialog();
        Screens.pick(years, "2017 Test Series");
        Screens.pick(years, "2018 Test Series");
        // The same dialog object means no new prompt appeared for either year.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        TakeTestAndReferenceBooksActivity page = Screens.syllabus(list, "Test 1");
        assertTrue(Screens.text(page, R.id.testSyllabusTextView).contains("Modern Indian History"));
        // The downloaded paper must also load as a test, not only as a syllabus.
        Screens.start(page, true);
    }
}
