// Stand-in for MPAndroidChart's Description: this stand-in draws no description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
