/*
 * Declares an empty public class that holds no fields, constructors or methods.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

public class ActivationHandler
{
}
