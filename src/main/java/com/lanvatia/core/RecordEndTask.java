/*
 * Runnable that stops recording on the listener's engine via its manager;
 * RecordListener.onRecordFileEnd starts it on a new thread.
 */
package com.lanvatia.core;

class RecordEndTask implements Runnable {

    final RecordListener listener;

    RecordEndTask(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.manager.stopRecord(listener.engine);
    }

}
