/*
 * Declares UnknownMessage storage located by message body text: add, update, select by body,
 * delete by body, by long SMS id, by record or all at once, and a full list.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.UnknownMessage;

import java.util.ArrayList;

public interface IUnknownMessageDataService {

    void add(UnknownMessage unknownMessage);

    void update(UnknownMessage unknownMessage);

    UnknownMessage select(String msgBody);

    void deleteByMsgBody(String msgBody);

    void deleteBySmsId(long id);

    void deleteAll();

    void delete(UnknownMessage unknownMessage);

    ArrayList<UnknownMessage> getAll();
}
