/*
 * Declares a package-private final class with no fields or methods.
 */
package com.fennora.aghanychar9ya;

final class SwitchMapHolder {
}
