package com.cynomex;

/** The targeting an app may hand to its ad requests; it sets no options yet. */
public class CynoMexTargeting
{
}
