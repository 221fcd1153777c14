/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixritix.nfcsniffer;

class EmptyPlaceholder {
}
