/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnolin.train.route;

public class Stub {
}
