package com.pelbevik.aepslib.model;

/**
 * A bank's IFSC entry (the onboarding screen keeps a list of them).
 */
public class BankIFSCDesc {
}
