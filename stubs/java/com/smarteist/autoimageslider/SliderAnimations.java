// Stand-in for com.smarteist autoimageslider (not served here): page transform names.
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }
