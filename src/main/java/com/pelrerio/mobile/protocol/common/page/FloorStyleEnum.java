/*
 * Eleven column and row style constants with no fields or methods; renaming one changes its name()
 * string.
 */
package com.pelrerio.mobile.protocol.common.page;

/**
 *         对应 FloorEntity 下的 contentlist
 */
public enum FloorStyleEnum {

    COLUMN1,
    COLUMN2,
    COLUMN3,
    COLUMN4,
    COLUMM3_2_LEFT,
    COLUMM3_2_RIGHT,
    COLUMN3_ROW,
    COLUMN3_ROUND_ROW,
    COLUMN1_ROW,
    COLUMN3_FLASH_SALE,
    COLUMN5_ROW  //商品预览列
}
