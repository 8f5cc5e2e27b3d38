// Stand-in for MuPDF's MuPDFView: a view showing one page.
package com.artifex.mupdfdemo;

public interface MuPDFView {
    void releaseBitmaps();
}
