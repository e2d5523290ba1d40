package com.fennora.aghanychar9ya;

/**
 * Marks a category (dashboard-like) screen: Up from a screen whose declared parent is one of these
 * goes to the first plain activity of that category instead (see ActionBarUtils).
 */
interface NavigableActivity
{
}
