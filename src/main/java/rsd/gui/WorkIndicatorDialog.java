/*
 * Declares a public class in the GUI package that has no fields, constructors or methods of its
 * own.
 */
package rsd.gui;

public class WorkIndicatorDialog
{
}
