package com.veltavel.microPos.Enum;

/**
 * Declaration order sets ordinal(): three is 0, four is 1, five is 2.
 */
public enum menuState {

    menu_number_three, menu_number_four, menu_number_five
}
