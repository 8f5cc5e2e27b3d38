/*
 * An activity with no code of its own; everything it does comes from AppCompatActivity.
 */
package com.nd.pptshell.ai.ms;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
