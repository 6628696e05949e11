/*
 * Declares an empty class with no fields or methods.
 */
package com.renlavex.novelcoverdesigner.control;

public class ImageMarkLogoByIcon {
}
