package com.syrinor.bbcloud.act;

/**
 * A notice page: WebActivity whose fields are bound through WebActivity's own declarations.
 */
public class NoticeActivity extends WebActivity {
}
