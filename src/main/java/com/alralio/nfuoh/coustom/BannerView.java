package com.alralio.nfuoh.coustom;

/**
 * Only the type of unused fields in the detail screens.
 */
public class BannerView {
}
