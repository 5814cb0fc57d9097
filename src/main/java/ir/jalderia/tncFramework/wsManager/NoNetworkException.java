/*
 * Checked exception with no members, created by NoNetworkError's public constructor.
 */
package ir.jalderia.tncFramework.wsManager;

public class NoNetworkException extends Exception {
}
