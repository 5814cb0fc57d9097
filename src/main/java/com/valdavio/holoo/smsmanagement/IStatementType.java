/*
 * Declares an empty interface; implementing it adds a type but requires no methods.
 */
package com.valdavio.holoo.smsmanagement;

public interface IStatementType {
}
