// Stand-in for the ad SDK's config of an app-download ad (c.c.d.ApkConfig): the app's name, its
// package and where the SDK saves its apk. No ad is ever served.
package c.c.d

class ApkConfig(val apkAppName: String?, val packageName: String?, val apkFilePath: String?)
