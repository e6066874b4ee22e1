/*
 * Empty class with no members or constructor parameters.
 */
package com.dorritro.btmobile.lib.bean.entity

class NoBodyEntity
