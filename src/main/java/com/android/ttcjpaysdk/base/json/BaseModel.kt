package com.android.ttcjpaysdk.base.json

/**
 * Marks a model the cashier reads from or writes to JSON.
 */
interface BaseModel
