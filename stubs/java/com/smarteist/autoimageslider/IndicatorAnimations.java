// Stand-in for com.smarteist autoimageslider (not served here): indicator animation names.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations { WORM }
