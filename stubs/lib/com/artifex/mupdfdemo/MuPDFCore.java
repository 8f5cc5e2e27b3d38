// Stand-in for MuPDF's MuPDFCore: opens and renders the PDF with the framework's
// android.graphics.pdf.PdfRenderer. It runs no document scripts, so no alert ever comes.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {
    private final ParcelFileDescriptor file;
    private final PdfRenderer renderer;

    /** Throws when the file is no PDF or is password protected (the framework cannot open those), or the framework has no renderer. */
    public MuPDFCore(Context context, String path) throws IOException {
        file = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(file);
        } catch (IOException | RuntimeException e) {
            file.close();
            throw e;
        } catch (LinkageError e) {
            // a host whose framework lacks the renderer's native part (a JVM): no document opens
            file.close();
            throw new IOException("no PDF renderer", e);
        }
    }

    public synchronized int countPages() {
        return renderer.getPageCount();
    }

    /**
     * Always false in this stub, where a protected file already fails in the constructor; MuPDF
     * opens such a file and reports that it needs a password.
     */
    public boolean needsPassword() {
        return false;
    }

    public boolean authenticatePassword(String password) {
        return false;
    }

    /**
     * Returns null at once in this stub, while MuPDF blocks until a document script raises an
     * alert.
     */
    public MuPDFAlert waitForAlert() {
        return null;
    }

    public void replyToAlert(MuPDFAlert alert) {
    }

    public void startAlerts() {
    }

    public void stopAlerts() {
    }

    /** The page drawn on white, width pixels wide. */
    public synchronized Bitmap drawPage(int index, int width) {
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    public synchronized void onDestroy() {
        renderer.close();
        try {
            file.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
