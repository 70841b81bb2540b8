/*
 * Declares an empty package-private class with no fields or methods.
 */
package tieba.baidu.com.tiebasharesdk;

class UnusedHolder {
}
