/*
 * Empty class with no members, so creating one does nothing but allocate it.
 */
package app.ad.download.view

class DownloadAppHelper
