// Stand-in for MPAndroidChart's Legend: this stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
