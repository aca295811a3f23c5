package com.cybevel.cloudinstitute.data;

/**
 * Reply to posting an answer or a question (/api/ask/add_ask, /api/ask/edit_ask, /api/ask/add_msg);
 * code 1 means it was saved.
 */
public class AddAskBean extends Base {
}
