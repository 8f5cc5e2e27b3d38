// The question paper of the exam, practice and course-player pages: draws a paper's exercise_list as
// questions with one choice each, and reads the choices back.
function text(id, value) { document.getElementById(id).textContent = value; }
function render(paper) {
  var box = document.getElementById('paper'), list = paper.exercise_list || [];
  for (var i = 0; i < list.length; i++) {
    var p = document.createElement('p');
    p.textContent = (i + 1) + '. ' + list[i].title;
    box.appendChild(p);
    for (var k in list[i].options) {
      var label = document.createElement('label'), input = document.createElement('input');
      input.type = 'radio';
      input.name = list[i].id;
      input.value = k;
      label.appendChild(input);
      label.appendChild(document.createTextNode(' ' + k + '. ' + list[i].options[k]));
      box.appendChild(label);
    }
  }
  return list;
}
// {exercise id: chosen option}
function answers() {
  var chosen = {}, checked = document.querySelectorAll('input:checked');
  for (var i = 0; i < checked.length; i++) chosen[checked[i].name] = checked[i].value;
  return chosen;
}
// how many of the list's exercises have their answer chosen
function rightCount(list) {
  var chosen = answers(), right = 0;
  for (var i = 0; i < list.length; i++) if (chosen[list[i].id] == list[i].answer) right++;
  return right;
}
