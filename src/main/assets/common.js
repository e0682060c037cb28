// Shared by the app's pages. The app reaches a page through the functions below and the page
// reaches the app through window.WebApi. No page fetches anything.
var BALLS = [
    {Name: "football", Text: "Football", Value: "0", Image: "football"},
    {Name: "basketball", Text: "Basketball", Value: "1", Image: "basketball"}
];

function param(name) {
    var found = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
    return found ? decodeURIComponent(found[1].replace(/\+/g, " ")) : "";
}

function el(id) {
    return document.getElementById(id);
}

function add(listId, text) {
    var item = document.createElement("li");
    item.textContent = text;
    el(listId).appendChild(item);
}

// Sends the page's top bar to the app once the page is loaded, and hides the app's loading
// spinner; the menu pages also offer the ball types.
function bar(title, menu) {
    var top = {TopTitle: {Text: title}};
    if (menu) {
        top.TopLefSpn = {Options: BALLS};
    }
    if (window.WebApi) {
        WebApi.LoadWebStyle(JSON.stringify({TopPnl: top}));
        WebApi.dismissProgressDialog();
    }
}

// Whether the app (clientStatusObj) and this page (onWebviewChange) are shown: 1 or 0.
var shown = {app: 1, page: 1};

function showState() {
    if (el("state")) {
        el("state").textContent = "app " + (shown.app ? "shown" : "hidden")
            + ", page " + (shown.page ? "shown" : "hidden");
    }
}

var clientStatusObj = {
    set: function (n) {
        shown.app = Number(n);
        showState();
    }
};

function onWebviewChange(n) {
    shown.page = Number(n);
    showState();
}

// The live changes MyBall passes on: its JSON with § for each quote mark, an array by ball type.
var updateBallsDataObject = {
    send: function (text) {
        var data = JSON.parse(String(text).replace(/§/g, "\""));
        for (var ball in data) {
            (data[ball] || []).forEach(function (change) {
                var score = change.vs && change.vs.length == 2 ? change.vs[0].s + "-" + change.vs[1].s : "";
                add("changes", ball + " " + change.id + ": " + score + " " + (change.sd || ""));
            });
        }
    }
};
