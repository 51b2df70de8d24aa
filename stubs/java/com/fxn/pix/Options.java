// Stand-in for com.fxn pix (not served here): request code and how many images one pick may return.
package com.fxn.pix;

public class Options {
    private int requestCode;
    private int count = 1;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getCount() {
        return count;
    }
}
