/*
 * Single-method command whose execute returns an untyped result.
 */
package com.fenbetor.cbp;

public interface ICommand {
    Object execute();
}
