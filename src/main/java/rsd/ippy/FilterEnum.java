/*
 * Three-letter codes naming each filter stage; label building and preferences are keyed on them.
 */
package rsd.ippy;

public enum FilterEnum {
    SRC, FLH, FLV, NEG, GRY, SMO, SMG, KWH, SMC, SHP, SHI, ARM, HEM, SOL, CED, BLT, SVT, PMD, NRM, SED, SCE, SCD, HCD, FFT, IFT, FRQ, BLB, DLT, SAG
}
