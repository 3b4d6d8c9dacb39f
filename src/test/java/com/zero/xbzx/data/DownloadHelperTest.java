/*
 * Downloads files from the test server through DownloadHelper and DrawImageHelper and checks what
 * ends up in the app's cache. A downloaded file's bytes must equal the seeded Base64 data. The
 * lexicon must be written one word per line. A failed download must call the error callback and
 * leave no file at the target.
 */
package com.zero.xbzx.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.storage.AppStorage;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

public class DownloadHelperTest extends AppTestCase {
    private final AtomicReference<String> outcome = new AtomicReference<>();

    private void download(String url, File target) {
        // outcome is cleared first, so waitUntil stops only on this download's callback; each
        // Kotlin callback written in Java must return Unit.INSTANCE.
        outcome.set(null);
        DownloadHelper.INSTANCE.downloadFile(url, target, () -> {
            outcome.set("ok");
            return Unit.INSTANCE;
        }, () -> {
            outcome.set("error");
            return Unit.INSTANCE;
        });
        waitUntil(() -> outcome.get() != null);
    }

    @Test
    public void fileAndLexiconAreSavedInTheAppsStorage() throws IOException {
        File picture = new File(AppStorage.getCachePath(), "work/xbzx_work.png");
        download(server.baseUrl() + "xueba/file/download?name=xbzx_work.png", picture);
        assertEquals("ok", outcome.get());
        JsonObject seeded = server.data.getAsJsonArray("files").get(0).getAsJsonObject();
        // The saved bytes are compared with the decoded Base64 of the first seeded file.
        assertArrayEquals(Base64.getDecoder().decode(seeded.get("base64").getAsString()), Files.readAllBytes(picture.toPath()));

        // A word added to the server's data must show up in the file after the eight seeded ones;
        // this call passes no error callback.
        server.data.getAsJsonArray("lexicon").add("错题本");
        File lexicon = new File(AppStorage.getCachePath(), "lexicon.txt");
        outcome.set(null);
        DownloadHelper.INSTANCE.downloadLexicon(lexicon, () -> {
            outcome.set("ok");
            return Unit.INSTANCE;
        }, null);
        waitUntil(() -> outcome.get() != null);
        String words = new String(Files.readAllBytes(lexicon.toPath()), StandardCharsets.UTF_8);
        // Every word ends with "\n", the last one too, so nine words give nine newlines.
        assertEquals("学霸\n答疑\n作业批改\n数学\n语文\n英语\n物理\n化学\n错题本\n", words);
    }

    @Test
    public void aFailedDownloadReportsItsError() {
        File target = new File(AppStorage.getCachePath(), "missing.png");
        download(server.baseUrl() + "xueba/file/download?name=missing.png", target);
        assertEquals("error", outcome.get());
        assertFalse(target.exists());

        // A connection that drops part way leaves no truncated file behind.
        server.rawRoute("cut/", ex -> {
            // The response promises 1000 bytes but sends 10 and closes, so the download breaks
            // part way.
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write(new byte[10]);
            ex.close();
        });
        download(server.baseUrl() + "cut/work.png", target);
        assertEquals("error", outcome.get());
        assertFalse(target.exists());

        // With the server stopped, the connection itself fails, and that failure also reaches the
        // error callback.
        server.stop();
        download(server.baseUrl() + "xueba/file/download?name=xbzx_work.png", target);
        assertEquals("error", outcome.get());
    }

    @Test
    public void aPictureWhoseNameHasNoExtensionIsCachedAndOpened() throws IOException {
        server.files.put("portrait", new byte[]{1, 2, 3});
        AtomicReference<String> opened = new AtomicReference<>();
        DrawImageHelper.Companion.loadImage(server.baseUrl() + "files/portrait", (path, editPath, suffix) -> {
            opened.set(path + suffix);
            return Unit.INSTANCE;
        });
        waitUntil(() -> opened.get() != null);
        // Together, the callback's path and suffix name DrawImage_portrait.png in the cache, so a
        // name with no extension is saved with a ".png" ending; the file holds the three bytes the
        // server sent.
        assertEquals(new File(AppStorage.getCachePath(), "DrawImage_portrait.png").getPath(), opened.get());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(opened.get()).toPath()));
    }
}
