/*
 * Ties the single asset kind, SOUND, to its folder name, which the constructor stores once.
 */
package com.nortetec.higherlower.enums;

/**
 * Asset folders; both value() and toString() give the folder name.
 */
public enum AssetType
{
    SOUND("sounds");

    private final String folder;

    AssetType(String folder)
    {
        this.folder = folder;
    }

    public String value()
    {
        return folder;
    }

    @Override
    public String toString()
    {
        return folder;
    }
}
