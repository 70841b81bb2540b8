/*
 * Joins IConfigFetcher and IConfigChecker into one type without adding members.
 */
package com.landaRen.sdk.inner.api

interface IInnerLinkConfigController : IConfigFetcher, IConfigChecker
