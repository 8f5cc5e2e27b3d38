/*
 * Plain holder of three public strings, each starting empty.
 */
package app.model;

public class AppInfo {

	public String primary = "";
	public String secondary = "";
	public String tertiary = "";
}
