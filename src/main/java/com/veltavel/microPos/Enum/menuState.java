/*
 * Names three menu states; the constants carry no fields or behaviour of their own.
 */
package com.veltavel.microPos.Enum;

public enum menuState {

    menu_number_three, menu_number_four, menu_number_five
}
