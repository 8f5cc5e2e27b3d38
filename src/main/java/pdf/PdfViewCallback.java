/*
 * The PDF view and its host screen talk through this callback. The view pushes download results,
 * errors, page changes and touches out through the void methods, and asks the screen for the save
 * location and start page through the two getters.
 */
package pdf;

/**
 * What a PDF view (ElnPdfView) reports to its screen: download result, opening errors, paging,
 * taps and motion; it also asks the screen where to keep the file and which page to open on.
 */
public interface PdfViewCallback {

    void downloadPdfError(int status);

    void downLoadSuc(String path);

    void openErrorError(String errMsg);

    void moveToPage(int index, int total);

    void onDocMotion();

    void onTapMainDocArea();

    /** The local path to download the file with this url MD5 to; empty when nothing can be stored. */
    String getPdfSavePath(String urlMD5);

    /** The page to open the document on. */
    int getCurrentPage();
}
