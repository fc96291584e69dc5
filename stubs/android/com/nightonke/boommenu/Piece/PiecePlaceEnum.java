// Stand-in for boommenu PiecePlaceEnum: how many entries (pieces) a ham menu has.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    /**
     * Only the HAM places exist here; the library's enum also lists DOT and other places.
     */
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_4(4), HAM_5(5), HAM_6(6), Unknown(0);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
