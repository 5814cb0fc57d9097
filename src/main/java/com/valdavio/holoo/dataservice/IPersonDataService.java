/*
 * Declares Person storage: full and paged lists, CRUD by id, an int lookup by name, and a Person
 * lookup by token id.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Person;

import java.util.ArrayList;

public interface IPersonDataService {

    ArrayList<Person> getAll();

    ArrayList<Person> getAll(int pageIndex, int pageSize);

    void Add(Person person);

    Person get(int personId);

    void Update(Person person);

    void Delete(int id);

    int getByName(String personName);

    Person getByTokenID(int id);
}
