/*
 * Keeps a list of observers and delivers results to them on the UI thread. addObserver and
 * removeObserver change the list under one lock, and a task posted by notifyObserver takes the
 * same lock to copy the list and call each observer. Because the lock is static, every manager
 * instance shares it.
 */
package com.jalvidor.lib.core;

import com.jalvidor.lib.common.NULL;
import com.jalvidor.lib.thread.ThreadPool;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BusinessManager{

    public static final  NULL          nullValue = NULL.NULL;
    /**
     * This lock is static, so one lock serializes observer changes and deliveries across all
     * managers.
     */
    public static final ReentrantLock lock      = new ReentrantLock();
    private LinkedList<BusinessObserver> listObserver;

    public void addObserver(BusinessObserver observer) {
        // The list is created lazily on the first add, and this step runs outside the lock.
        if (listObserver == null)
            listObserver = new LinkedList<>();
        // This quick check skips the lock when the observer is already present, and the check
        // inside the lock still prevents duplicates.
        if (listObserver.contains(observer))
            return;
        lock.lock();
        try {
            if(!listObserver.contains(observer))
                listObserver.add(observer);
        }
        finally {
            lock.unlock();
        }
    }

    public void notifyObserver(final boolean success, final String type, final Object data) {
        // When no observers exist at call time, nothing is posted.
        if (listObserver == null || listObserver.size() == 0) //沒有该监听对象
            return;
            // The snapshot is filled inside the posted task, so observers can add or remove
            // observers during onResponse without changing the list being walked.
            final LinkedList<BusinessObserver> listClone = new LinkedList<>();
      ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
          @Override public void run() {
              lock.lock();
              try{
                  listClone.clear();
                  listClone.addAll(listObserver);
                  // Observers are called in reverse order of addition, so if A then B are added, B
                  // is called first.
                  for (int i = listClone.size() - 1; i >= 0; i--) {
                      BusinessObserver observer = listClone.get(i);
                      if(observer!=null)
                          observer.onResponse(success,type,data);
                  }
              }
              finally {
                  lock.unlock();
              }

          }
      });
    }

    public void removeObserver(BusinessObserver observer) {
        // Removing an absent observer, or removing before any add, returns without taking the
        // lock.
        if (listObserver == null || !listObserver.contains(observer))
            return;
        lock.lock();
        try {
            if(listObserver.contains(observer))
                listObserver.remove(observer);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * 重写该方法，释放需要释放的资源
     */
    public void onDestroy() {

    }
}
