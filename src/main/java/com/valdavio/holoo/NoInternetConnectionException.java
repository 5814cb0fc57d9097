/*
 * Checked exception type that adds no fields, constructors or messages to Exception.
 */
package com.valdavio.holoo;

public class NoInternetConnectionException extends Exception {
}
