/*
 * Hands out counter slots in stack order from a fixed 256-entry array, where each allocate returns
 * the next index and release gives back the most recent one.
 */
package app.tracking;

public class IndexCounter {
    private final int[] mCounterArr = new int[256] ;
    private int mIndex = 0;

    public int allocate() {
        int index = mIndex;
        mIndex++;
        // A reused slot may hold an old count, so it is cleared here. Example: allocate gives 0
        // then 1; after release, allocate returns 1 again with its count back at 0.
        mCounterArr[index] = 0;
        return index;
    }

    public void release(){
        mIndex--;
        if( mIndex < 0 ){
            throw new ArrayIndexOutOfBoundsException(mIndex);
        }
    }

    /**
     * Callers should check this before allocate, since a 257th allocate indexes past the array.
     */
    public boolean isFull() {
        return mCounterArr.length == mIndex;
    }

    public void increment(int viewIndex) {
        mCounterArr[viewIndex] ++ ;
    }

    public int get(int viewIndex) {
        return mCounterArr[viewIndex];
    }
}
