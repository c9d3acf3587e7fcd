/*
 * Empty model class; it declares no fields or methods.
 */
package com.norvalia.model;

public class HomeList {
}
