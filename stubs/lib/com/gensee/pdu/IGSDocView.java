// Stand-in for the Gensee SDK's IGSDocView: a view of the room's shared document.
package com.gensee.pdu;

public interface IGSDocView {
    void showAdaptViewWidthAlignTop();
}
