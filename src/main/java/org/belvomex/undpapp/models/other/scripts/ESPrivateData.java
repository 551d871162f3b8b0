/*
 * Groups configuration constants: String fields, one boolean flag, many char-array fields and one
 * map from a name to a char array.
 */
package org.belvomex.undpapp.models.other.scripts;

import java.util.HashMap;

public final class ESPrivateData {
    /**
     * These are compile-time String constants, so their values are inlined into any class that
     * reads them.
     */
    public final static String urbanAirshipCommercialBuildAppKey = "";
    public final static String urbanAirshipCommercialGcmProjectId = "";
    public final static String urbanAirshipAdhocBuildAppKey = "";
    public final static String urbanAirshipAdhocGcmProjectId = "";
    public final static String appUpdateToken = "";
    public final static boolean disableUpdatePrompt = false;
    /**
     * These values are kept as char arrays rather than Strings. The final modifier fixes the
     * reference, not the array object, which is public and shared by every reader.
     */
    public final static char ESTwitterConsumerKey[] = {};
    public final static char ESTwitterConsumerSecret[] = {};
    public final static char ESBitlyLogin[] = {};
    public final static char ESBitlyApiKey[] = {};
    public final static char ESTwitpicApiKey[] = {};
    public final static char ESAndroidMarketPublicKey[] = {};
    public final static char ESShazamAppId[] = {};
    public final static char ESShazamEncryptionKey[] = {};
    public final static char ESShazamEncryptionToken[] = {};
    public final static char ESFacebookAppId[] = {};
    public final static char ESComscoreAppId[] = {};
    public final static char ESComscoreAppSecret[] = {};
    public final static char ESMDialogApplicationKey[] = {};
    public final static char ESMDialogSubDomainName[] = {};
    public final static char ESFoursquareClientId[] = {};
    public final static char ESMetaioAdhocSignatureForAndroid[] = {};
    public final static char ESMetaioCommercialSignatureForAndroid[] = {};
    public final static char ESMetaioAdhocSignatureForIos[] = {};
    public final static char ESMetaioCommercialSignatureForIos[] = {};
    public final static char ESAndroidLicenseSalt[] = {};
    public final static char ESPostcardOnTheRunApiKey[] = {};
    public final static char ESLinkedinConsumerKey[] = {};
    public final static char ESLinkedinConsumerSecret[] = {};
    public final static char ESGigyaApiKey[] = {};
    public final static char ESGoogleSimpleApiKey[] = {};
    public final static char ESGoogleSimpleApiKeyForAdHocBuilds[] = {};
    public final static char ESUrbanAirshipAdhocBuildAppSecret[] = {};
    public final static char ESUrbanAirshipCommercialBuildAppSecret[] = {};
    public final static char ESMDialogApiKey[] = {};
    /**
     * One static HashMap is shared across the process. The final modifier prevents reassignment,
     * but any class can add or remove entries at runtime, and HashMap applies no synchronization
     * for concurrent writers.
     */
    public final static HashMap<String, char[]> ESDataSourceValues = new HashMap<>();
}
