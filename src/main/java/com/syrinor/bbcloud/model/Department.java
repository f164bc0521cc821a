package com.syrinor.bbcloud.model;

/**
 * A department of the company.
 */
public class Department extends UserGroup {
}
