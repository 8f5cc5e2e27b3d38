// Stand-in for MuPDF's FilePicker: how a document's file field asks its host for a file.
package com.artifex.mupdfdemo;

public abstract class FilePicker {
    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
